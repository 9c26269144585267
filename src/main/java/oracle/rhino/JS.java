package oracle.rhino;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Javascript Java Bridge
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@interface JS {
    /**
     * module is the JS object the function joins; varargs collects trailing arguments into the
     * last parameter; global adds a bare top-level name.
     */
    String module() default "os";
    boolean varargs() default false;
    boolean mapTypes() default false; //TODO: figure out how numbers and how scalar boxing issue works
    String help() default "";
    boolean global() default false;
}

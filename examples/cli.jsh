// jshell --class-path target/classes examples/cli.jsh
import java.io.PrintStream;
import oracle.cli.*;
import static oracle.cli.GetOpt.Arg.tType.*;

GetOpt opt = new GetOpt(new GetOpt.Arg[] {
    new GetOpt.Arg("n|name", "name", STRING, "who to greet"),
    new GetOpt.Arg("c|count", "count", INT, "how many times"),
    new GetOpt.Arg("q|quiet", "say less") },
    new String[] { "--name=World", "-c", "3", "-q", "notes.txt" });
opt.setMain(GetOpt.class);
System.out.println("name=" + opt.getOption("name") + " count=" + opt.getOption("count")
    + " quiet=" + opt.getOption("quiet") + " parameters=" + opt.parameters());
System.out.println(opt.help(1));

ColorizedOutputStream colored = new ColorizedOutputStream(System.out);
colored.addRule("^ERROR", 0x101);   // colour 1 (red), bold
colored.addRule("^OK", 2);          // colour 2 (green)
PrintStream ps = new PrintStream(colored, true);
ps.println("OK    all files read");
ps.println("ERROR notes.txt is empty");
ps.println("a line that no rule matches");
ps.flush();
/exit

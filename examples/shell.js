// java -jar target/oracle-tools.jar examples/shell.js
include("greet.js");
log("%s\n", greet(os.env("USER") || "stranger"));

var props = cp.include("paths.properties", null);
var jars = cp.build(props, "classpath");
log("classpath, %s entries:\n", jars.length);
for (var i = 0; i < jars.length; i++) log("  %s\n", jars[i]);

log("first line of paths.properties: %s\n", io.cat(BASE + "/paths.properties").split("\n")[0]);

io.cwd(BASE);
log("\nfiles beside this script:\n%s", os.exec_s("ls"));

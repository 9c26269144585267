// Included by shell.js: defines greet().
function greet(who) {
    return "Hello, " + who + "!";
}

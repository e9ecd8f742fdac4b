package cn.jiguang.deviceinfo;

/**
 * Stand-in for JPush core's shell result: what a {@link ShellCommand} printed.
 */
public class CommandResult {

    public final String output;

    CommandResult(String output) {
        this.output = output;
    }
}

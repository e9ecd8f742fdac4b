package cn.jiguang.deviceinfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for JPush core's shell runner: runs the commands in one shell ("su" when asked for
 * root, else "sh") and gives back what they printed; null when the shell can't be started.
 */
public final class ShellCommand {

    private ShellCommand() {
    }

    public static CommandResult execute(String[] commands, boolean root) {
        try {
            Process process = new ProcessBuilder(root ? "su" : "sh")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            OutputStream in = process.getOutputStream();
            for (String command : commands) {
                in.write((command + "\n").getBytes());
            }
            in.write("exit\n".getBytes());
            in.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream printed = process.getInputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = printed.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            process.waitFor();
            return new CommandResult(out.toString());
        } catch (Exception e) {
            return null;
        }
    }
}

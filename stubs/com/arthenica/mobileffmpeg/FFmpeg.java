// Stand-in for the mobile-ffmpeg wrapper: hands the same arguments to the ffmpeg program.
package com.arthenica.mobileffmpeg;

import java.io.IOException;

public class FFmpeg {

    // Returns ffmpeg's exit code: 0 on success; 1 when the program can't be run.
    public static int execute(String command) {
        String[] args = command.split(" ");
        String[] argv = new String[args.length + 1];
        argv[0] = "ffmpeg";
        System.arraycopy(args, 0, argv, 1, args.length);
        try {
            Process process = new ProcessBuilder(argv).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            // No stdin, as in an app: ffmpeg refuses an existing output instead of asking.
            process.getOutputStream().close();
            return process.waitFor();
        } catch (IOException | InterruptedException e) {
            return 1;
        }
    }
}

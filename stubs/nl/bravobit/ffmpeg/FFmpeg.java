// Stand-in for the ffmpeg wrapper library's FFmpeg (nl.bravobit.ffmpeg): instead of a bundled
// binary it runs the system's ffmpeg program ("ffmpeg" on the PATH, or the system property
// "ffmpeg.path") with the given arguments on a worker thread. Output lines (stdout and stderr
// merged) go to onProgress; exit 0 gives onSuccess(all output), anything else onFailure; then
// onFinish. All callbacks are posted to the main thread.
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static FFmpeg instance;

    private FFmpeg() {
    }

    /**
     * The context is not used here, whereas the library needs it to find and install its bundled
     * binary.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** True when `ffmpeg -version` runs and exits with 0. */
    public boolean isSupported() {
        try {
            Process process = start(new String[]{"-version"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while (reader.readLine() != null) {
                // drain the output so the program can end
            }
            return process.waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * An empty cmd is not rejected here and starts ffmpeg with no arguments, whereas the library
     * throws IllegalArgumentException for it.
     */
    public FFtask execute(final String[] cmd, final ExecuteBinaryResponseHandler handler) {
        final FFtask task = new FFtask();
        post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder output = new StringBuilder();
                boolean ok = false;
                try {
                    Process process = start(cmd);
                    task.started(process);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String message = line;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(message);
                            }
                        });
                    }
                    ok = process.waitFor() == 0;
                } catch (Exception e) {
                    output.append(e.toString());
                }
                task.finished();
                final boolean success = ok;
                final String all = output.toString();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            handler.onSuccess(all);
                        } else {
                            handler.onFailure(all);
                        }
                        handler.onFinish();
                    }
                });
            }
        }, "ffmpeg");
        worker.start();
        return task;
    }

    public boolean isCommandRunning(FFtask task) {
        return task != null && task.isRunning();
    }

    /** Stops the given run; false if it is null or already over. */
    public boolean killRunningProcesses(FFtask task) {
        return task != null && task.kill();
    }

    private static Process start(String[] args) throws Exception {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("ffmpeg.path", "ffmpeg"));
        command.addAll(Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.redirectErrorStream(true);
        Process process = builder.start();
        // No input: a question such as "Overwrite? [y/N]" gets end-of-input and ffmpeg stops.
        process.getOutputStream().close();
        return process;
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

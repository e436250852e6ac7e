// Stand-in for the ffmpeg wrapper library's FFtask (nl.bravobit.ffmpeg): one ffmpeg run started
// by FFmpeg.execute; FFmpeg uses it to tell whether the run is going on and to stop it.
package nl.bravobit.ffmpeg;

public class FFtask {

    private Process process;
    private boolean done;
    private boolean killed;

    synchronized void started(Process process) {
        this.process = process;
        if (killed) {
            process.destroy();
        }
    }

    synchronized void finished() {
        done = true;
    }

    synchronized boolean isRunning() {
        return !done;
    }

    synchronized boolean kill() {
        if (done) {
            return false;
        }
        killed = true;
        if (process != null) {
            process.destroy();
        }
        return true;
    }
}

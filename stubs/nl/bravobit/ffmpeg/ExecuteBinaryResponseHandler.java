// Stand-in for the ffmpeg wrapper library's ExecuteBinaryResponseHandler (nl.bravobit.ffmpeg):
// callbacks for one ffmpeg run, all called on the main thread; each does nothing unless overridden.
package nl.bravobit.ffmpeg;

public class ExecuteBinaryResponseHandler {

    /** Before the program starts. */
    public void onStart() {
    }

    /** One line of the program's output (stdout and stderr together). */
    public void onProgress(String message) {
    }

    /** Exit code 0; message is the whole output. */
    public void onSuccess(String message) {
    }

    /** Non-zero exit or the program could not run; message is the output or the error. */
    public void onFailure(String message) {
    }

    /** After onSuccess or onFailure. */
    public void onFinish() {
    }
}

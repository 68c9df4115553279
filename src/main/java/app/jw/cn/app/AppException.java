package app.jw.cn.app;

/**
 * A failed request or answer: its message is what the user is shown.
 */
public class AppException extends Exception {

    public AppException(String message) {
        super(message);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }
}

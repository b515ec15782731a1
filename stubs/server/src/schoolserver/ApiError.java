// Stand-in school server (replaces the real school server for tests and local runs).
// Thrown by a handler: the server answers the envelope with this status and message.
package schoolserver;

public class ApiError extends RuntimeException {
    public final int status;

    public ApiError(int status, String message) {
        super(message);
        this.status = status;
    }

    /** 422 with a message: the usual "bad input" answer. */
    public static ApiError invalid(String message) {
        return new ApiError(422, message);
    }

    public static ApiError notFound(String message) {
        return new ApiError(404, message);
    }
}

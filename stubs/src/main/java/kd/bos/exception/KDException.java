// Stand-in for the platform's business exception.
package kd.bos.exception;

public class KDException extends RuntimeException {
    public KDException(ErrorCode errorCode) {
        super(errorCode.getMessage());
    }
}

// Stand-in for the platform's web API result.
package kd.bos.entity.api;

public class ApiResult {
    private boolean success;
    private String errorCode;
    private String message;
    private Object data;

    public static ApiResult success(Object data) {
        ApiResult result = new ApiResult();
        result.success = true;
        result.data = data;
        return result;
    }

    public static ApiResult fail(String message) {
        return fail(message, null);
    }

    public static ApiResult fail(String message, String errorCode) {
        ApiResult result = new ApiResult();
        result.message = message;
        result.errorCode = errorCode;
        return result;
    }

    public static ApiResult ex(Exception e) {
        return fail(e.getMessage());
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}

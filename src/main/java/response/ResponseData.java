package response;

/**
 * The server's reply: {"code":200,"msg":"...","data":...}. data is kept as JSON text (an object or list is turned
 * back into its JSON), for each handler to parse into its own bean.
 */
public class ResponseData {
    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

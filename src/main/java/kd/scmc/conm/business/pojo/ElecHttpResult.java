package kd.scmc.conm.business.pojo;

/**
 * The e-signature service's answer: code "0" on success, msg, and data (a signed file's bytes in
 * Base64).
 */
public class ElecHttpResult {
	private String code;
	private String msg;
	private String data;

	public String getCode() {
		return this.code;
	}

	public void setCode(final String code) {
		this.code = code;
	}

	public String getMsg() {
		return this.msg;
	}

	public void setMsg(final String msg) {
		this.msg = msg;
	}

	public String getData() {
		return this.data;
	}

	public void setData(final String data) {
		this.data = data;
	}
}

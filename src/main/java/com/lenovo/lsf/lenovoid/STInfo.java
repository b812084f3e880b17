package com.lenovo.lsf.lenovoid;

/**
 * logic information class <br>
 */
public class STInfo {
	
    /**
     * When stinfo is true, st is meaningful. When it is false, errorCode holds the failure reason
     * instead.
     */
    private boolean stinfo;
	private String errorCode;
	private String st;
	/**
	 * The TTL is kept as a string, exactly as received. It is not parsed here.
	 */
	private String stTTL;
	
	public String getErrorCode() {
		return errorCode;
	}
	
	/**
	 * get ST <br>
	 * @return
	 *         user's service token
	 */
	public String getSt() {
		return st;
	}
	
	/**
	 * get ST expired time <br>
	 * @return
	 *         user's management services expired time
	 */
	public String getStTTL() {
		return stTTL;
	}
	
	public boolean isStinfo() {
		return stinfo;
	}
	
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	
	public void setSt(String st) {
		this.st = st;
	}
	
	public void setStTTL(String stTTL) {
		this.stTTL = stTTL;
	}
	
	public void setStinfo(boolean stinfo) {
		this.stinfo = stinfo;
	}
	
	@Override
    public String toString() {
        return "STInfo{" +
                "stinfo=" + stinfo +
                ", errorCode='" + errorCode + '\'' +
                ", st='" + st + '\'' +
                ", stTTL='" + stTTL + '\'' +
                '}';
    }
}

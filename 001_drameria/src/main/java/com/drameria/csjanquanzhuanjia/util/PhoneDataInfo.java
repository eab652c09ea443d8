/*
 * Holds four float figures for one resource: total, available, used, and a usage rate.
 * PhoneDataUtil fills them, and toString prints one CRLF-ended line per field.
 */
package com.drameria.csjanquanzhuanjia.util;

public class PhoneDataInfo {
	private float totalData;
	private float availData;
	private float usedData;
	/**
	 * In PhoneDataUtil this is a fraction such as 0.25, not a percentage.
	 */
	private float rateData;

	public float getAvailData() {
		return availData;
	}

	public float getRateData() {
		return rateData;
	}

	public float getTotalData() {
		return totalData;
	}

	public float getUsedData() {
		return usedData;
	}

	public void setAvailData(float availData) {
		this.availData = availData;
	}

	public void setRateData(float rateData) {
		this.rateData = rateData;
	}

	public void setTotalData(float totalData) {
		this.totalData = totalData;
	}

	public void setUsedData(float usedData) {
		this.usedData = usedData;
	}

	@Override
    public String toString(){
		StringBuffer buf = new StringBuffer();
		buf.append("totalData="+totalData+"\r\n");
		buf.append("availData="+availData+"\r\n");
		buf.append("usedData ="+usedData+"\r\n");
		buf.append("rateData ="+rateData+"\r\n");
		return buf.toString();
	}
}

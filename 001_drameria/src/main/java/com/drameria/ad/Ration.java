/*
 * Holds an ad platform's name, type and weight; the weight is parsed from trimmed text.
 */
package com.drameria.ad;

/**
 * 一个广告平台及其权重
 */
public class Ration {
	public String name;
	public int weight;
	public int type;

	public Ration(String name, String weight, int type) {
		this.name = name;
		this.weight = Integer.parseInt(weight.trim());
		this.type = type;
	}
}

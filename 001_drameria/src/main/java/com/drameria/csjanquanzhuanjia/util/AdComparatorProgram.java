/*
 * Orders AdProgram entries so that the apps with the most ads come first.
 */
package com.drameria.csjanquanzhuanjia.util;

import com.drameria.csjanquanzhuanjia.entity.AdProgram;

import java.util.Comparator;

/**
 * 按照包含广告多少进行排序的
 */
public class AdComparatorProgram implements Comparator<AdProgram> {

	@Override
	public int compare(AdProgram lhs, AdProgram rhs) {
		// Returns rhs size minus lhs size. For example, lhs 1 and rhs 3 gives 2, so lhs sorts
		// after rhs.
		return lhs.getAdList().size()==rhs.getAdList().size()?0:rhs.getAdList().size()-lhs.getAdList().size();
	}

}

/*
 * Pages size items with page capacities that cycle through countstyle, and returns the total page
 * count, the number of items on earlier pages, and the capacity of page pageid.
 */
package com.prilerex.weekend_entertainment.tool;

/**
 * key 布局管理
 *
 */
public class KLayoutManager {

	/**
	 *  返回的数据   0，总页码     1、前面页数量     2、当前页数量
	 */
	public static int[] getCount(int pageid,int size,int countstyle[]){
		int[] countm = new int[]{1,0,0};
		int msize = size;
		// With size 10 and {4,3}, the loop computes 10-4=6, then 6-3=3, then 3-4 drops below zero,
		// giving 3 pages; pageid 2 then yields 7 earlier items and a capacity of 4.
		for(int i=0;;i++){
			msize = msize-countstyle[i%countstyle.length];
			if(msize<=0){
				break;
			}
			countm[0]++;
		}
		int readedcount = 0;
		for(int i=0;i<pageid;i++){
			readedcount = readedcount +countstyle[i%countstyle.length];
		}
		countm[1] = readedcount;
		countm[2] = countstyle[pageid%countstyle.length];
		return countm;
	}
	
	
}

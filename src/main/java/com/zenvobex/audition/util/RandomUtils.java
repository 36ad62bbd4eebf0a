/*
 * Static helpers for random values: distinct ints drawn from a half-open range, a 0-or-1 coin
 * flip, and the last 16-character alphanumeric run in a string.
 */
package com.zenvobex.audition.util;

import java.util.HashMap;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RandomUtils {

    /**
     * 随机从start至end之间不重复的数组
     */
    public static int[] generateUniqueRandoms(int count,int start,int end){
        // Returns null for a negative count or start, for end below start, or when count exceeds
        // the size of [start, end). For example, count 3, start 2, end 5 gives some order of 2,
        // 3, 4.
        if(count < 0){
            return  null;
        }
        if(start < 0){
            return null;
        }
        if(end < start){
            return null;
        }
        if(count > (end -  start)){
            return null;
        }
        HashMap<Integer,Integer> hashMap=new HashMap<Integer, Integer>();
        int[] resultArray = new int[count];
        for(int i=0;i<count;i++){
            // Math.random() lies in [0,1), so scaling by end-start and truncating gives 0 to
            // end-start-1, which start then shifts into [start, end).
            int index =  (int)(Math.random()*(end-start))+start;
            if(hashMap.containsKey(index)){
                // A duplicate draw undoes the loop increment, so slot i is retried until an unused
                // value comes up.
                i=i-1;
            }else {
                resultArray[i] = index;
                hashMap.put(index,index);
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return resultArray;
    }

    /**
     * 生成2以内的随机数
     */
    public static int randomBinary(){
        return new Random().nextInt(2);
    }

    public static String findLastSixteenCharToken(String input) {
        String token = "";
        Pattern pattern = Pattern.compile("[a-zA-Z0-9]{16}");
        Matcher matcher = pattern.matcher(input);
        // find() scans left to right without overlapping matches, so the last assignment wins. A
        // 20-character run matches once, at its first 16 characters, and no match at all returns
        // the initial empty token.
        while (matcher.find()){
            token = matcher.group();
        }
        return token;
    }

}

package com.zenvobex.audition.util;

import java.util.HashMap;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RandomUtils {

    /**
     * 随机从start至end之间不重复的数组
     */
    public static int[] generateUniqueRandoms(int Count,int min_index,int size){
        // Returns null for a negative Count or min_index, for size below min_index, or when Count
        // exceeds the size of [min_index, size). For example, Count 3, min_index 2, size 5 gives
        // some order of 2, 3, 4.
        if(Count < 0){
            return  null;
        }
        if(min_index < 0){
            return null;
        }
        if(size < min_index){
            return null;
        }
        if(Count > (size -  min_index)){
            return null;
        }
        int count=Count;
        HashMap<Integer,Integer> hashMap=new HashMap<Integer, Integer>();
        int[] resultArray = new int[count];
        for(int i=0;i<count;i++){
            int index =  (int)(Math.random()*(size-min_index))+min_index;
            if(hashMap.containsKey(index)){
                // A repeated value steps i back, so the same slot is drawn again.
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
        // Returns 0 or 1.
        return new Random().nextInt(2);
    }

    /**
     * Returns the last 16-character letter-or-digit run found by a non-overlapping scan, or "" if
     * there is none. A 20-character run yields only its first 16.
     */
    public static String findLastSixteenCharToken(String input) {
        String token = "";
        Pattern pattern = Pattern.compile("[a-zA-Z0-9]{16}");
        Matcher matcher = pattern.matcher(input);
        while (matcher.find()){
            String group = matcher.group();
            token=group;
        }
        return token;
    }

}

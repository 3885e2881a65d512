package com.galsario.remote.xpad.bar;

import java.util.Comparator;

public class ProfileItemComparator implements Comparator<ProfileItem>
{
    /*
     * Orders by the number after the last underscore, so that 10 comes after 9;
     * falls back to string order when it is not a number.
     */
    @Override
    public int compare(ProfileItem item1, ProfileItem item2){
        String item1Name = item1.fileName;
        String item2Name =  item2.fileName;

        // A name without an underscore uses the whole name; every ".xml" is then removed.
        String[] item1Spilt = item1Name.split("_");
        String[] item2Spilt = item2Name.split("_");

        String index1= item1Spilt[item1Spilt.length-1];
        String index2= item2Spilt[item2Spilt.length-1];

        index1 = index1.replace(".xml", "");
        index2 = index2.replace(".xml", "");

        long long1=0;
        long long2=0;
        // Both suffixes must parse. If either is not a number the pair is ordered as strings, e.g.
        // "(Win)" against "3".
        try {
            long1 = Long.parseLong(index1);
            long2 = Long.parseLong(index2);
        }catch (Exception e){
            return index1.compareTo(index2);
        }
        return (int)(long1 - long2);
    }
}

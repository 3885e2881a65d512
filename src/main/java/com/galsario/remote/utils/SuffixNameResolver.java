/*
 * Makes a name unique against a list by inserting a counter before the extension. It records the
 * chosen name in that same list, so later calls see it as taken.
 */
package com.galsario.remote.utils;

import java.util.ArrayList;

public class SuffixNameResolver implements FileNameResolver {

    @Override
    public String resolveName(String originalName, ArrayList<String> nameList) {
        return resolveUniqueName(originalName, originalName,nameList ,1);
    }

    /**
     * Recurses once per collision, rebuilding from originalName with the next counter: with a.txt
     * and a(1).txt taken, a.txt becomes a(2).txt. The suffix goes before the last dot, so .profile
     * becomes (1).profile, and a name without a dot just gets (1) appended.
     */
    String resolveUniqueName(String originalName, String tmpName, ArrayList<String> nameList, int suffixNumber){
        for (String name: nameList) {
            if (name.equals(tmpName)){
                if (originalName.contains(".")){
                    String name1 = originalName.substring(0, originalName.lastIndexOf("."));
                    name1 = name1 + "(" + suffixNumber + ")";
                    String name2 = originalName.substring(originalName.lastIndexOf("."));
                    tmpName = name1 + name2;
                }else{
                    tmpName = originalName + "(" + suffixNumber + ")";
                }
                suffixNumber = suffixNumber + 1;
                return resolveUniqueName(originalName, tmpName,nameList ,suffixNumber);
            }
        }
        nameList.add(tmpName);
        return tmpName;
    }
}

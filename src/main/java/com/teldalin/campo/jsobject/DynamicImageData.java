/*
 * Pairs a module id with an ImageResult; toString quotes the id and nests the result's own
 * toString.
 */
package com.teldalin.campo.jsobject;

public class DynamicImageData {

    public String moduleId = null;
    public ImageResult result = null;

    @Override
    public String toString() {
        return "DynamicImageData{" +
                "moduleId='" + moduleId + '\'' +
                ", result=" + result +
                '}';
    }
}

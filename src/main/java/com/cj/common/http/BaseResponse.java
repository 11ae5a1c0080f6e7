package com.cj.common.http;

/**
 * The envelope of every answer of the game's server: {"code":0,"data":{...}}. Callers read only
 * data (as getData() and, from Kotlin, .data).
 */
public class BaseResponse<T> {

    /**
     * Filled by the JSON converter from the "data" field; stays null when the answer has none.
     */
    private T data;

    public T getData() {
        return data;
    }
}

/*
 * Builds "[CODE: message]" when the descriptor's message is non-empty, else "[CODE]", then appends
 * a space and baseMessage if non-null; e.g. PARSE_ERROR with no message and base "boom" gives
 * "[PARSE_ERROR] boom".
 */
package com.ixrarel.mobile.android.xmlparser;

class ErrorFormatter{
    static String formatMessage(ErrorDescriptor code, String baseMessage){
        String message = code.getMessage();
        String errorMessage;
        if(message != null && message.length() > 0){
            errorMessage = String.format("[%s: %s]", code.getCode(), code.getMessage());
        } else{
            errorMessage = String.format("[%s]", code.getCode());
        }

        if(baseMessage != null){
            errorMessage = String.format("%s %s", errorMessage, baseMessage);
        }
        return errorMessage;
    }
}

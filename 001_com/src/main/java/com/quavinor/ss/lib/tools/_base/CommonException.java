/*
 * Groups unchecked exceptions under one abstract base. Each nested subclass fixes its own message
 * text, so callers can catch the base or one specific kind.
 */
package com.quavinor.ss.lib.tools._base;

/**
 * the base exceptions
 */
public abstract class CommonException extends RuntimeException {
    /**
     * Passes the message straight to RuntimeException; only subclasses can call it, since the base
     * is abstract.
     */
    public CommonException(String msg) {
        super(msg);
    }

    public static class UrlIllegal extends CommonException {
        public UrlIllegal(){
            super("url illegal");
        }
    }

    public static class NoWebsiteAccess extends CommonException {
        public NoWebsiteAccess(){
            super("can't access website");
        }
    }

    public static class NoFileAccess extends CommonException {
        public NoFileAccess(){
            super("can't read file");
        }
    }

    public static class FormatIllegal extends CommonException {
        public FormatIllegal(){ super("not illegal format"); }
    }

    public static class NullPointer extends CommonException {
        public NullPointer(){  super("not allow null");}
    }


    public static class NotEnoughResource extends CommonException {
        public NotEnoughResource(){  super("not enough resouce");}
    }

    public static class IllegalEncryptParam extends CommonException {
        public IllegalEncryptParam(){
            super("illegal parameter");
        }
    }

    public static class NoAuthorityViaWX extends CommonException {
        public NoAuthorityViaWX() { super("wx err"); }
        /**
         * A second constructor lets a caller replace the default message with its own text.
         */
        public NoAuthorityViaWX(String msg) { super(msg);}
    }

}

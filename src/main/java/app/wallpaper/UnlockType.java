package app.wallpaper;

/**
 * Labels are not used by parse. For example, parse("phone_call") gives phone_call, while
 * parse("unlock") is not a constant name and falls back to home.
 */
public enum UnlockType {
    home("unlock"),
    phone_call("phone_call") ,
    sms("sms"),
    camera("camera"),
    web("web"),
    open_app("open_app");

    private final String label;

    private UnlockType(String label) {
        this.label = label;
    }

    /**
     * Null, unknown or wrongly cased names all give home, never an exception.
     */
    public static UnlockType parse(String target){
        UnlockType ret;
        try {
            ret =  UnlockType.valueOf(target);
        }catch (Exception e){
            ret = home;
        }
        return ret;
    }

}

package be.fendelio.demo;

public final class R {
    public static final class raw {
        public static final int cam0=2130903040, cam1=2130903041, cam2=2130903042, cam3=2130903043;
    }
    public static final class drawable {
        public static final int agents=2130837504, callcenter=2130837505, cameras=2130837506,
                home=2130837507, icon=2130837508, shield=2130837509, wordmark=2130837510;
    }
    public static final class attr {}
}

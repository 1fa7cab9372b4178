package www.agathasmaze.com.jeffthekillerlive;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

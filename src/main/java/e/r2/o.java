package e.r2;

public final class o extends r {
    /**
     * Private constructor. Every method only forwards its arguments unchanged to the same-named
     * static method of r and returns its result.
     */
    private o() {}

    public static int a(int value, int minimumValue) {
        return r.a(value, minimumValue);
    }

    public static int a(int value, int minimumValue, int maximumValue) {
        return r.a(value, minimumValue, maximumValue);
    }

    @g.b.a.d_2
    public static i_2 a(@g.b.a.d_2 i_2 progression, int step) {
        return r.a(progression, step);
    }

    public static int b(int value, int maximumValue) {
        return r.b(value, maximumValue);
    }

    @g.b.a.d_2
    public static i_2 c(int from, int to) {
        return r.c(from, to);
    }

    @g.b.a.d_2
    public static k d(int from, int to) {
        return r.d(from, to);
    }
}

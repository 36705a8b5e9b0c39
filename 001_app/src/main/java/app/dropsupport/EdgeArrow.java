/*
 * Names the decorations at edge ends: a fixed set of shared built-in arrows, all of type 1, and
 * any custom arrows that callers build with a name and a type. There is no equality override, so
 * two arrows are the same only when they are the same object, and a built-in is found by comparing
 * against its constant.
 */
package app.dropsupport;

/**
 * The decoration at an end of an edge. The built-in arrows are the constants; an arrow of type 0
 * is a custom one that is known by its name.
 */
public class EdgeArrow {
  /**
   * The type of every constant below; type 0 is left for custom arrows.
   */
  private static final byte BUILT_IN = 1;

  public static final EdgeArrow DELTA = new EdgeArrow("delta", BUILT_IN);
  public static final EdgeArrow STANDARD = new EdgeArrow("standard", BUILT_IN);
  public static final EdgeArrow DIAMOND = new EdgeArrow("diamond", BUILT_IN);
  public static final EdgeArrow SHORT = new EdgeArrow("short", BUILT_IN);
  public static final EdgeArrow WHITE_DELTA = new EdgeArrow("white_delta", BUILT_IN);
  public static final EdgeArrow WHITE_DIAMOND = new EdgeArrow("white_diamond", BUILT_IN);
  /**
   * The default of both ends of a new dropsupport Edge.
   */
  public static final EdgeArrow NONE = new EdgeArrow("none", BUILT_IN);
  public static final EdgeArrow PLAIN = new EdgeArrow("plain", BUILT_IN);
  public static final EdgeArrow CONCAVE = new EdgeArrow("concave", BUILT_IN);
  public static final EdgeArrow CONVEX = new EdgeArrow("convex", BUILT_IN);
  public static final EdgeArrow CIRCLE = new EdgeArrow("circle", BUILT_IN);
  public static final EdgeArrow TRANSPARENT_CIRCLE = new EdgeArrow("transparent_circle", BUILT_IN);
  public static final EdgeArrow DASH = new EdgeArrow("dash", BUILT_IN);
  public static final EdgeArrow SKEWED_DASH = new EdgeArrow("skewed_dash", BUILT_IN);
  public static final EdgeArrow T_SHAPE = new EdgeArrow("t_shape", BUILT_IN);
  public static final EdgeArrow CROWS_FOOT_ONE_OPTIONAL = new EdgeArrow("crows_foot_one_optional", BUILT_IN);
  public static final EdgeArrow CROWS_FOOT_MANY_OPTIONAL = new EdgeArrow("crows_foot_many_optional", BUILT_IN);
  public static final EdgeArrow CROWS_FOOT_ONE_MANDATORY = new EdgeArrow("crows_foot_one_mandatory", BUILT_IN);
  public static final EdgeArrow CROWS_FOOT_MANY_MANDATORY = new EdgeArrow("crows_foot_many_mandatory", BUILT_IN);
  public static final EdgeArrow CROWS_FOOT_ONE = new EdgeArrow("crows_foot_one", BUILT_IN);
  public static final EdgeArrow CROWS_FOOT_MANY = new EdgeArrow("crows_foot_many", BUILT_IN);
  public static final EdgeArrow CROWS_FOOT_OPTIONAL = new EdgeArrow("crows_foot_optional", BUILT_IN);

  private final String name;
  private final byte type;

  /**
   * Public, so callers can make more arrows; nothing checks the name or type, and a new arrow with
   * a constant's name and type is still a different object from that constant.
   */
  public EdgeArrow(String name, byte type) {
    this.name = name;
    this.type = type;
  }

  /**
   * For a built-in arrow, the lower-case form of its constant's name.
   */
  public String getName() {
    return name;
  }

  public byte getType() {
    return type;
  }
}

package androidx.savedstate.ktx;
public final class R {
  public static final class anim extends com.oracle.Expenses.R.anim {}
  public static final class animator extends com.oracle.Expenses.R.animator {}
  public static final class attr extends com.oracle.Expenses.R.attr {}
  public static final class bool extends com.oracle.Expenses.R.bool {}
  public static final class color extends com.oracle.Expenses.R.color {}
  public static final class dimen extends com.oracle.Expenses.R.dimen {}
  public static final class drawable extends com.oracle.Expenses.R.drawable {}
  public static final class id extends com.oracle.Expenses.R.id {}
  public static final class integer extends com.oracle.Expenses.R.integer {}
  public static final class interpolator extends com.oracle.Expenses.R.interpolator {}
  public static final class layout extends com.oracle.Expenses.R.layout {}
  public static final class plurals extends com.oracle.Expenses.R.plurals {}
  public static final class string extends com.oracle.Expenses.R.string {}
  public static final class style extends com.oracle.Expenses.R.style {}
  public static final class xml extends com.oracle.Expenses.R.xml {}
  public static final class styleable extends com.oracle.Expenses.R.styleable {}
}

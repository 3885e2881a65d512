package annotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method or constructor as pure.
 * {@link Effect} lists the kinds of purity: "side effect free" and "deterministic".
 **/
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Documented
public @interface PurityHint
{
  // Nested, so callers refer to it as PurityHint.Effect. The annotation itself declares no
  // elements.
  public enum Effect
  {
    SIDE_EFFECT_FREE, DETERMINISTIC;
  }
}

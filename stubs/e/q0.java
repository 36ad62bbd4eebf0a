/*
 * Stand-in for the Kotlin standard-library annotation kotlin.SinceKotlin under its obfuscated name e.q0:
 * the Kotlin version a declaration appeared in.
 */
package e;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.CONSTRUCTOR, ElementType.METHOD})
public @interface q0 {
    String version();
}

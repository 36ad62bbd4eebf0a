/*
 * Stand-in for the annotation org.jetbrains.annotations.Nullable under its obfuscated name g.b.a.e_2,
 * as the e/ façades of the Kotlin standard library mark their values.
 */
package g.b.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
public @interface e_2 {
}

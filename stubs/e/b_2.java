/*
 * Stand-in for the Kotlin standard-library annotation kotlin.BuilderInference under its obfuscated
 * name e.b_2: marks the builder block of iterator { } (e.t2.q.c).
 */
package e;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.PARAMETER, ElementType.METHOD})
public @interface b_2 {
}

/*
 * Stand-in for the Kotlin standard-library annotation kotlin.PublishedApi under its obfuscated name e.l0:
 * an internal declaration that public inline code may call.
 */
package e;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.FIELD})
public @interface l0 {
}

/*
 * Marks a parameter, method or field with its own javax.inject qualifier, separating bindings that
 * share a type.
 */
package qualifiers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
@Qualifier
public @interface ThirdQualifier {
}

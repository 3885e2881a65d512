package app.meta;

/**
 * The Java modifiers that a {@link ModifierRule} can require.
 */
public enum Modifier {
    PUBLIC, PROTECTED, PRIVATE, ABSTRACT, STATIC, FINAL, TRANSIENT, VOLATILE, SYNCHRONIZED, NATIVE, STRICTFP
}

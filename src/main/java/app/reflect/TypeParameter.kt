package app.reflect

import kotlin.reflect.KClassifier as Classifier
import kotlin.reflect.KType as Type
import kotlin.reflect.KVariance

/**
 * Extends Classifier, so a type parameter can be used wherever a classifier is expected.
 */
public interface TypeParameter : Classifier {
    /**
     * The name of this type parameter.
     */
    public val name: String

    /**
     * The list of the upper bounds of this type parameter.
     */
    public val upperBounds: List<Type>

    /**
     * The variance of this type parameter.
     */
    public val variance: KVariance

    /**
     * Whether this type parameter is reified.
     */
    public val isReified: Boolean
}

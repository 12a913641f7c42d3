/**
 * Empty abstract base type with no fields or methods of its own.
 */
public abstract class ObjectBase {
}

// Stand-in for ikidou's TypeToken, which no registry serves: an anonymous subclass captures its
// type argument, as Gson's TypeToken does.
package ikidou.reflect;

public abstract class TypeToken<T> extends com.google.gson.reflect.TypeToken<T> {
}

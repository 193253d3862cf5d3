package app.core;

/** kotlin-reflect's factory (ReflectionFactoryImpl); for the members called here it creates what TypeFactory does. */
public class FullTypeFactory extends TypeFactory {
}

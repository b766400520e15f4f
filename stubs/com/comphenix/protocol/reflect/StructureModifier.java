// Stand-in for ProtocolLib's StructureModifier: the fields of one type of an
// object, in declaration order, read by reflection.
package com.comphenix.protocol.reflect;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class StructureModifier<T> {

    private final Object target;
    private final List<Field> fields = new ArrayList<>();

    public StructureModifier(Object target, Class<?> fieldType) {
        this.target = target;
        for (Field f : target.getClass().getDeclaredFields()) {
            if (f.getType() == fieldType) fields.add(f);
        }
    }

    public int size() {
        return fields.size();
    }

    @SuppressWarnings("unchecked")
    public T read(int index) {
        try {
            Field field = fields.get(index);
            field.setAccessible(true);
            return (T) field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

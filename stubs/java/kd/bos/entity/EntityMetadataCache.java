// Stand-in for the host platform's metadata cache (see README): reads each entity type from the
// plain-text file schema/<entity>.txt on the classpath, one line a field: name, property class
// (TextProp, LongProp, ...) and the max length, referenced entity or entry type where it takes one.
// The primary key id is implied.
package kd.bos.entity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.LongProp;

public class EntityMetadataCache {

    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    public static synchronized MainEntityType getDataEntityType(String name) {
        MainEntityType type = TYPES.get(name);
        if (type == null) {
            type = load(name);
            TYPES.put(name, type);
        }
        return type;
    }

    private static MainEntityType load(String name) {
        InputStream in = EntityMetadataCache.class.getResourceAsStream("/schema/" + name + ".txt");
        if (in == null) {
            throw new IllegalArgumentException("no schema for entity " + name);
        }
        MainEntityType type = new MainEntityType(name);
        type.getProperties().add(new LongProp("id"));
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] field = line.trim().split("\\s+");
                if (!field[0].isEmpty() && !field[0].startsWith("#")) {
                    Class<?> kind = Class.forName("kd.bos.entity.property." + field[1]);
                    type.getProperties().add((IDataEntityProperty) (field.length > 2
                            ? kind.getConstructor(String.class, String.class).newInstance(field[0], field[2])
                            : kind.getConstructor(String.class).newInstance(field[0])));
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalArgumentException("bad schema for entity " + name, e);
        }
        return type;
    }
}

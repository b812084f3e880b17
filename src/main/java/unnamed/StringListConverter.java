/*
 * Stores a list of strings in one greenDAO text column as a fastjson array, e.g. [a, b] becomes
 * ["a","b"]. Null maps to null both ways, and an empty list maps to "[]".
 */
package unnamed;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class StringListConverter implements PropertyConverter<List<String>,String> {
    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        return deserialize(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        return serialize(entityProperty);
    }

    public String serialize(List<String> strings) {
        if (strings == null) {
            return null;
        }
        return JSON.toJSONString(strings);
    }

    public List<String> deserialize(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }

       // Elements come back in their stored order.
       return JSON.parseArray(databaseValue,String.class);
    }
}

// Stand-in for the navigation SDK's settings storage: each setting's last arguments by setter name.
package com.baidu.navisdk.adapter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BNSettingStore {
    private final Map<String, List<Object>> values = new HashMap<>();

    void put(String name, Object... args) {
        values.put(name, Arrays.asList(args));
    }

    public List<Object> get(String name) {
        return values.get(name);
    }
}

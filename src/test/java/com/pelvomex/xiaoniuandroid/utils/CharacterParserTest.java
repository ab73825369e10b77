package com.pelvomex.xiaoniuandroid.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The contact lists' section letter and pinyin search, and their order by PinyinComparator. */
@RunWith(RobolectricTestRunner.class)
public class CharacterParserTest {

    // as LinkmanActivity and the other contact lists derive it
    private static LinkmanInfo contact(String name) {
        LinkmanInfo info = new LinkmanInfo();
        info.setName(name);
        String sortString = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
        info.setSortLetters(sortString.matches("[A-Z]") ? sortString : "#");
        return info;
    }

    @Test
    public void sortLettersAndSearch() {
        List<LinkmanInfo> list = new ArrayList<>();
        for (String name : new String[] { "张三", "138联系人", "李四", "Amy", "吕布" }) {
            list.add(contact(name));
        }
        Collections.sort(list, new PinyinComparator());
        StringBuilder order = new StringBuilder();
        for (LinkmanInfo info : list) {
            order.append(info.getSortLetters()).append(info.getName()).append(' ');
        }
        assertEquals("AAmy L李四 L吕布 Z张三 #138联系人 ", order.toString());
        // the search box matches the start of the spelling
        assertTrue(CharacterParser.getInstance().getSelling("张三").startsWith("zhangs"));
        assertEquals("lvbu", CharacterParser.getInstance().getSelling("吕布"));
    }
}

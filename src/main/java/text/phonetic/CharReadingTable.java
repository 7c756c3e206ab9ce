/*
 * Holds a NONE constant of zero and, in its static block, fills a raw ArrayMap keyed by boxed
 * Character with pinyin strings written without tone marks.
 */
package text.phonetic;

import java.util.HashMap;

import androidx.collection.ArrayMap;

public final class CharReadingTable
{
	public static final int NONE;

	static
	{
		NONE = 0;
		new HashMap<Character, Integer>();

		// Alternative readings for polyphonic characters
		ArrayMap table = new ArrayMap(35);
		// Every key is distinct, so no put overwrites another, while values can repeat: 单 and 谌
		// both give shan.
		table.put('乐', "yue");
		table.put('乘', "sheng");
		table.put('乜', "nie");
		table.put('仇', "qiu");
		table.put('会', "gui");
		table.put('便', "pian");
		table.put('区', "ou");
		table.put('单', "shan");
		table.put('参', "shen");
		table.put('句', "gou");
		table.put('召', "shao");
		table.put('员', "yun");
		table.put('宓', "fu");
		table.put('弗', "fei");
		table.put('折', "she");
		table.put('曾', "zeng");
		table.put('朴', "piao");
		table.put('查', "zha");
		table.put('洗', "xian");
		table.put('盖', "ge");
		table.put('祭', "zhai");
		table.put('种', "chong");
		table.put('秘', "bi");
		table.put('繁', "po");
		table.put('缪', "miao");
		table.put('能', "nai");
		table.put('蕃', "pi");
		table.put('覃', "qin");
		table.put('解', "xie");
		table.put('谌', "shan");
		table.put('适', "kuo");
		table.put('都', "du");
		table.put('阿', "a");
		table.put('难', "ning");
		table.put('黑', "he");
	}
}

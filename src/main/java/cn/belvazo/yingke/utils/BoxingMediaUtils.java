package cn.belvazo.yingke.utils;

/**
 * 类描述：Boxing 图片选择的辅助类（图片加载器在 MyApplication 里注册给 BoxingMediaLoader）
 */
public class BoxingMediaUtils {
}

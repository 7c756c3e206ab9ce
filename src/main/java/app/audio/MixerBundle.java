/*
 * Bundles a listener, a ChannelDataSaver and an AudioChannel array into one holder; the array is
 * stored as passed, not copied, so changes to its slots are seen here.
 */
package app.audio;

// 定义一个名为MixerBundle的final类
public final class MixerBundle {

    // 定义一个名为callback的final ZenmeViaEngine对象
    public final ZenmeViaEngine callback;

    // 定义一个名为saver的final ChannelDataSaver对象
    public final ChannelDataSaver saver;

    // 定义一个名为channels的final AudioChannel数组
    public final AudioChannel[] channels;

    // 定义MixerBundle类的构造函数，接受三个参数：ZenmeViaEngine对象、ChannelDataSaver对象和AudioChannel数组
    public MixerBundle(ZenmeViaEngine callback, ChannelDataSaver saver, AudioChannel[] channels) {
        this.callback = callback;
        this.saver = saver;
        this.channels = channels;
    }
}

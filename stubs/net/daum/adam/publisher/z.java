// Stand-in for the Adam SDK's failure listener (obfuscated name; not served here).
package net.daum.adam.publisher;

public interface z {
    void a(net.daum.adam.publisher.impl.c error, String message);
}

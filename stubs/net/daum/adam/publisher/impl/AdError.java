// Stand-in for the Adam SDK's error code type (not served here).
package net.daum.adam.publisher.impl;

public class AdError {
}

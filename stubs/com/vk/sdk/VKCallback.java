/* Stand-in for the VK SDK's result callback (the SDK is not part of this project). */
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<RESULT> {
    void onResult(RESULT res);

    void onError(VKError error);
}

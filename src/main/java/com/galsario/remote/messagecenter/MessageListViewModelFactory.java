/*
 * Builds MessageListViewModel instances for ViewModelProvider, each bound to the same queue and
 * page kind given to the factory.
 */
package com.galsario.remote.messagecenter;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galsario.remote.service.MessageQueue;

public class MessageListViewModelFactory implements ViewModelProvider.Factory {
    private MessageQueue repository;
    private int page;

    public MessageListViewModelFactory(final MessageQueue repository, int page) {
        this.repository = repository;
        this.page = page;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom is true for MessageListViewModel and its supertypes, so asking for
        // ViewModel.class also yields a new MessageListViewModel. Any unrelated class gets null.
        if (modelClass.isAssignableFrom(MessageListViewModel.class)) {
            try {
                return modelClass.cast(new MessageListViewModel(repository, page));
            } catch (Exception exception) {
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        }
        return null;
    }
}

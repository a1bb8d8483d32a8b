package app.client.mobile.core.network.profile.store

class UserProfileStore
